/*
 * Reads and writes a FlatBuffers table with two string fields: name in slot 0, at vtable offset 4,
 * and value in slot 1, at offset 6. Reading wraps a table found through the root offset, and each
 * getter returns null when its field is absent. Writing needs the two strings to be created in the
 * builder first; their offsets are then passed to createMessageTable, which returns the table's
 * offset.
 */
package com.cyvonex.iscp.schema;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class MessageTable extends Table {
  public static MessageTable getRootAsMessageTable(ByteBuffer _bb) { return getRootAsMessageTable(_bb, new MessageTable()); }
  /**
   * Sets the caller's buffer to little-endian, then adds the root offset stored at the buffer's
   * position to that position. For example, position 0 holding 12 places the table at byte 12.
   */
  public static MessageTable getRootAsMessageTable(ByteBuffer _bb, MessageTable obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.wrap(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void setTable(int i, ByteBuffer _bb) { __reset(i, _bb); }
  public MessageTable wrap(int i, ByteBuffer _bb) { setTable(i, _bb); return this; }

  /**
   * A vtable entry of 0 means the field was never written, which is reported as null.
   */
  public String getName() { int o = __offset(4); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer getNameAsByteBuffer() { return __vector_as_bytebuffer(4, 1); }
  public String getValue() { int o = __offset(6); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer getValueAsByteBuffer() { return __vector_as_bytebuffer(6, 1); }

  public static int createMessageTable(FlatBufferBuilder builder,
      int name,
      int value) {
    builder.startTable(2);
    MessageTable.addValue(builder, value);
    MessageTable.addName(builder, name);
    return MessageTable.endMessageTable(builder);
  }

  public static void startMessageTable(FlatBufferBuilder builder) { builder.startTable(2); }
  /**
   * An offset equal to the default 0 is not written unless the builder forces defaults, so passing
   * 0 leaves the field absent.
   */
  public static void addName(FlatBufferBuilder builder, int nameOffset) { builder.addOffset(0, nameOffset, 0); }
  public static void addValue(FlatBufferBuilder builder, int valueOffset) { builder.addOffset(1, valueOffset, 0); }
  public static int endMessageTable(FlatBufferBuilder builder) {
    int o = builder.endTable();
    return o;
  }
}
