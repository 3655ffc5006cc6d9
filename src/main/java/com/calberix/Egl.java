/*
 * Owns one EglBase made at construction, exposes its context, and releases it in destroy.
 */
package com.calberix;

import org.vkrtc.EglBase;

public class Egl
{
  private final EglBase mEglBase;
  
  public Egl()
  {
    this.mEglBase = EglBase.create();
  }
  
  public EglBase.Context getEglBaseContext()
  {
    return this.mEglBase.getEglBaseContext();
  }
  
  public void destroy()
  {
    this.mEglBase.release();
  }
}
