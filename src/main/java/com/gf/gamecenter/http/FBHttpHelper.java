/*
 * Declares a subclass of BaseHttpHelper that adds nothing of its own.
 */
package com.gf.gamecenter.http;

public class FBHttpHelper extends BaseHttpHelper{

}
