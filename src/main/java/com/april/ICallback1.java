/*
 * A callback with one argument of type A that returns an R.
 */
package com.april;

public interface ICallback1<R, A> {
	public R execute(A a);
}
