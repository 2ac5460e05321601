/*
 * Holds string constants naming the "uers" table and its columns, with the user id column called
 * "username".
 */
package com.braririx.main;

public class UserDao {
	public static final String TABLE_NAME = "uers";
	public static final String COLUMN_NAME_IS_STRANGER = "is_stranger";
	public static final String COLUMN_NAME_NICK = "nick";
	public static final String COLUMN_NAME_ID = "username";
	public static final String COLUMN_HEAD_PIC = "headpic";
}
