/*
 * A checked exception that carries only a message, which it passes to the base Exception.
 */
package com.oblavio.wthr.storage;

public class DbException extends Exception {

	public DbException(String message) {
		super(message);
	}
}
