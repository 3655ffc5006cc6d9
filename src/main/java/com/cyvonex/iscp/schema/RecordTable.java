/*
 * Reads and writes a FlatBuffers table with three strings, name, label and tag in slots 0 to 2 at
 * vtable offsets 4, 6 and 8, and a long timestamp in slot 3 at offset 10. The strings must be
 * created in the builder before the table is started, and their offsets are passed to
 * createRecordTable with the timestamp.
 */
package com.cyvonex.iscp.schema;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class RecordTable extends Table {
  public static RecordTable getRootAsRecordTable(ByteBuffer _bb) { return getRootAsRecordTable(_bb, new RecordTable()); }
  public static RecordTable getRootAsRecordTable(ByteBuffer _bb, RecordTable obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.wrap(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void setTable(int i, ByteBuffer _bb) { __reset(i, _bb); }
  public RecordTable wrap(int i, ByteBuffer _bb) { setTable(i, _bb); return this; }

  public String name() { int o = __offset(4); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer nameAsByteBuffer() { return __vector_as_bytebuffer(4, 1); }
  public String label() { int o = __offset(6); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer labelAsByteBuffer() { return __vector_as_bytebuffer(6, 1); }
  public String tag() { int o = __offset(8); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer tagAsByteBuffer() { return __vector_as_bytebuffer(8, 1); }
  /**
   * Reads 8 bytes in the buffer's byte order, which getRootAsRecordTable sets to little-endian.
   * Returns 0 when the field is absent.
   */
  public long timestamp() { int o = __offset(10); return o != 0 ? bb.getLong(o + bb_pos) : 0L; }

  public static int createRecordTable(FlatBufferBuilder builder,
      int name,
      int label,
      int tag,
      long timestamp) {
    builder.startTable(4);
    // The 8-byte field goes in before the 4-byte offsets, which keeps alignment padding down; the
    // slot number, not the call order, decides where each field is read.
    RecordTable.addTimestamp(builder, timestamp);
    RecordTable.addTag(builder, tag);
    RecordTable.addLabel(builder, label);
    RecordTable.addName(builder, name);
    return RecordTable.endRecordTable(builder);
  }

  public static void startRecordTable(FlatBufferBuilder builder) { builder.startTable(4); }
  public static void addName(FlatBufferBuilder builder, int nameOffset) { builder.addOffset(0, nameOffset, 0); }
  public static void addLabel(FlatBufferBuilder builder, int labelOffset) { builder.addOffset(1, labelOffset, 0); }
  public static void addTag(FlatBufferBuilder builder, int tagOffset) { builder.addOffset(2, tagOffset, 0); }
  /**
   * A timestamp of 0 equals the default and is not written unless the builder forces defaults, so
   * it reads back through the absent-field path as 0.
   */
  public static void addTimestamp(FlatBufferBuilder builder, long timestamp) { builder.addLong(3, timestamp, 0L); }
  public static int endRecordTable(FlatBufferBuilder builder) {
    int o = builder.endTable();
    return o;
  }
}
