/*
 * Stand-in for the Android appcompat library's AlertDialog (android.support.v7.app): its Builder
 * delegates to the framework android.app.AlertDialog.Builder, so show() shows (and returns) a
 * framework AlertDialog.
 */
package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;

public class AlertDialog {

	private AlertDialog() {
	}

	public static class Builder {

		private final android.app.AlertDialog.Builder builder;

		public Builder(Context context) {
			builder = new android.app.AlertDialog.Builder(context);
		}

		public Builder setCancelable(boolean cancelable) {
			builder.setCancelable(cancelable);
			return this;
		}

		public Builder setMessage(CharSequence message) {
			builder.setMessage(message);
			return this;
		}

		public Builder setMessage(int messageId) {
			builder.setMessage(messageId);
			return this;
		}

		public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
			builder.setPositiveButton(textId, listener);
			return this;
		}

		public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
			builder.setNegativeButton(textId, listener);
			return this;
		}

		/**
		 * Returns a framework AlertDialog, whereas the appcompat Builder.show() returns an
		 * appcompat AlertDialog.
		 */
		public android.app.AlertDialog show() {
			return builder.show();
		}
	}
}
