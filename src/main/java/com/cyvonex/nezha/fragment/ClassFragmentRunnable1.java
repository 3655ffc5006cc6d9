/*
 * Forwards run() to ClassFragment's second lambda accessor, passing the fragment supplied at
 * construction.
 */
package com.cyvonex.nezha.fragment;

final class ClassFragmentRunnable1 implements Runnable{
	private final ClassFragment fragment;

	public ClassFragmentRunnable1(ClassFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		ClassFragment.accessor$ClassFragment$lambda1(fragment);
	}
}
