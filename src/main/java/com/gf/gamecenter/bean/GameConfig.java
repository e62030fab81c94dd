package com.gf.gamecenter.bean;

import java.util.List;

/**
 * The game config response of the server ({code, msg, data}), read by gson.
 */
public class GameConfig {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        // 第三方支付開關，1 為開啟
        private int thirdparty_pay_status;
        // 可用的支付渠道
        private List<Item> thirdparty_pay_channel;
        // Facebook 活動開關，1 為開啟
        private int fb_activity_status;
        // 浮標開關，0 為關閉
        private int floating_switch_status;

        public int getThirdparty_pay_status() {
            return thirdparty_pay_status;
        }

        public List<Item> getThirdparty_pay_channel() {
            return thirdparty_pay_channel;
        }

        public int getFb_activity_status() {
            return fb_activity_status;
        }

        public int getFloating_switch_status() {
            return floating_switch_status;
        }
    }

    /**
     * A pay channel: its id and name.
     */
    public static class Item {
        private int id;
        private String name;

        public int getId() {
            return id;
        }
    }
}
