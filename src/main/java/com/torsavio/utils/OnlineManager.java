/*
 * Declares OnlineManager with one static method, seset, whose body is empty.
 */
package com.torsavio.utils;

public class OnlineManager {

	public static void seset(){
	}
}
