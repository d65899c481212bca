/*
 * Converts one value of type T into a value of type K.
 */
package com.valrilio.kuaibao.android.ads;

public interface IGenerator<T,K> {
	
	public K rebuild(T data);
}
