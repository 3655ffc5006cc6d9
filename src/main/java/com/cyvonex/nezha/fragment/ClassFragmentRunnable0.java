/*
 * Forwards run() to ClassFragment's first lambda accessor, passing the fragment supplied at
 * construction.
 */
package com.cyvonex.nezha.fragment;

final class ClassFragmentRunnable0 implements Runnable{
	private final ClassFragment fragment;

	public ClassFragmentRunnable0(ClassFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		ClassFragment.accessor$ClassFragment$lambda0(fragment);
	}
}
