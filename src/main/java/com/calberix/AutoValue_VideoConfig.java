/*
 * Holds six int video settings (preview width and height, output width and height, frame rate and
 * bitrate) as an immutable value. Instances come only from the nested Builder, which stores each
 * property as a nullable Integer and refuses to build until all six are set. equals and hashCode
 * use the same six fields, so two configs that compare equal also hash alike.
 */
package com.calberix;

final class AutoValue_VideoConfig
  extends VideoConfig
{
  private final int previewWidth;
  private final int previewHeight;
  private final int outputWidth;
  private final int outputHeight;
  private final int fps;
  private final int outputBitrate;
  
  /**
   * Private, so instances come only from Builder.build(), which checks first that every property
   * was supplied.
   */
  private AutoValue_VideoConfig(int previewWidth, int previewHeight, int outputWidth, int outputHeight, int fps, int outputBitrate)
  {
    this.previewWidth = previewWidth;
    this.previewHeight = previewHeight;
    this.outputWidth = outputWidth;
    this.outputHeight = outputHeight;
    this.fps = fps;
    this.outputBitrate = outputBitrate;
  }
  
  public int previewWidth()
  {
    return this.previewWidth;
  }
  
  public int previewHeight()
  {
    return this.previewHeight;
  }
  
  public int outputWidth()
  {
    return this.outputWidth;
  }
  
  public int outputHeight()
  {
    return this.outputHeight;
  }
  
  public int fps()
  {
    return this.fps;
  }
  
  public int outputBitrate()
  {
    return this.outputBitrate;
  }
  
  public String toString()
  {
    return "VideoConfig{previewWidth=" + this.previewWidth + ", previewHeight=" + this.previewHeight + ", outputWidth=" + this.outputWidth + ", outputHeight=" + this.outputHeight + ", fps=" + this.fps + ", outputBitrate=" + this.outputBitrate + "}";
  }
  
  /**
   * This accepts any VideoConfig, not just this class, and compares the six values through the
   * other object's accessors.
   */
  public boolean equals(Object o)
  {
    if (o == this) {
      return true;
    }
    if ((o instanceof VideoConfig))
    {
      VideoConfig that = (VideoConfig)o;
      return (this.previewWidth == that.previewWidth()) && (this.previewHeight == that.previewHeight()) && (this.outputWidth == that.outputWidth()) && (this.outputHeight == that.outputHeight()) && (this.fps == that.fps()) && (this.outputBitrate == that.outputBitrate());
    }
    return false;
  }
  
  /**
   * Each step multiplies by 1000003 and then XORs in the next field, letting int overflow wrap.
   * Because of this, field order matters: swapping the preview width and height values generally
   * changes the hash.
   */
  public int hashCode()
  {
    int h = 1;
    h *= 1000003;
    h ^= this.previewWidth;
    h *= 1000003;
    h ^= this.previewHeight;
    h *= 1000003;
    h ^= this.outputWidth;
    h *= 1000003;
    h ^= this.outputHeight;
    h *= 1000003;
    h ^= this.fps;
    h *= 1000003;
    h ^= this.outputBitrate;
    return h;
  }
  
  static final class Builder
    extends VideoConfig.Builder
  {
    /**
     * The properties are boxed so that null can mean "never set"; zero is still a valid value once
     * it has been set.
     */
    private Integer previewWidth;
    private Integer previewHeight;
    private Integer outputWidth;
    private Integer outputHeight;
    private Integer fps;
    private Integer outputBitrate;
    
    /**
     * Calling a setter again overwrites the earlier value, and each setter returns the builder so
     * calls can be chained.
     */
    public VideoConfig.Builder previewWidth(int previewWidth)
    {
      this.previewWidth = Integer.valueOf(previewWidth);
      return this;
    }
    
    public VideoConfig.Builder previewHeight(int previewHeight)
    {
      this.previewHeight = Integer.valueOf(previewHeight);
      return this;
    }
    
    public VideoConfig.Builder outputWidth(int outputWidth)
    {
      this.outputWidth = Integer.valueOf(outputWidth);
      return this;
    }
    
    public VideoConfig.Builder outputHeight(int outputHeight)
    {
      this.outputHeight = Integer.valueOf(outputHeight);
      return this;
    }
    
    public VideoConfig.Builder fps(int fps)
    {
      this.fps = Integer.valueOf(fps);
      return this;
    }
    
    public VideoConfig.Builder outputBitrate(int outputBitrate)
    {
      this.outputBitrate = Integer.valueOf(outputBitrate);
      return this;
    }
    
    public VideoConfig build()
    {
      // Every unset property is added with a leading space, so a single exception names all of the
      // gaps at once. For example, if only fps and outputBitrate are unset, the message ends in "
      // fps outputBitrate".
      String missing = "";
      if (this.previewWidth == null) {
        missing = missing + " previewWidth";
      }
      if (this.previewHeight == null) {
        missing = missing + " previewHeight";
      }
      if (this.outputWidth == null) {
        missing = missing + " outputWidth";
      }
      if (this.outputHeight == null) {
        missing = missing + " outputHeight";
      }
      if (this.fps == null) {
        missing = missing + " fps";
      }
      if (this.outputBitrate == null) {
        missing = missing + " outputBitrate";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // The Integers are unboxed only after the check above, so intValue is never called on a
      // null.
      return new AutoValue_VideoConfig(this.previewWidth.intValue(), this.previewHeight.intValue(), this.outputWidth.intValue(), this.outputHeight.intValue(), this.fps.intValue(), this.outputBitrate.intValue());
    }
  }
}
