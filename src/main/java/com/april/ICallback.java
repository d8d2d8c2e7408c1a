/*
 * A callback with no argument that returns an R.
 */
package com.april;

public interface ICallback<R> {
	public R execute();
}
