/*
 * Declares UploadData with one static method, register, whose body is empty.
 */
package com.torsavio.utils;

public class UploadData {

	public static void register(){
	}
}
