package com.misalin.warp.image.constant;

/**
 * This is a Constants class. 
 *
 */
public class Constant {

	/**
	 * Action ids for the side menu; NavigationBar switches on these values, so they must stay
	 * distinct.
	 */
	public static final int CAMERA = 1;
	public static final int GALLERY = 2;
	public static final int UNDO = 3;
	public static final int SAVE = 4;

}
