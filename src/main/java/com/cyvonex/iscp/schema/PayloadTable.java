/*
 * Reads and writes a FlatBuffers table with two vectors. Slot 0 holds offsets to MessageTable
 * entries, read through item and counted by id. Slot 1 holds raw bytes, read through data. Writers
 * build the MessageTables and both vectors first, then the table, and finishPayloadTableBuffer
 * writes the root offset that getRootAsPayloadTable reads.
 */
package com.cyvonex.iscp.schema;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class PayloadTable extends Table {
  public static PayloadTable getRootAsPayloadTable(ByteBuffer _bb) { return getRootAsPayloadTable(_bb, new PayloadTable()); }
  public static PayloadTable getRootAsPayloadTable(ByteBuffer _bb, PayloadTable obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.wrap(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void setTable(int i, ByteBuffer _bb) { __reset(i, _bb); }
  public PayloadTable wrap(int i, ByteBuffer _bb) { setTable(i, _bb); return this; }

  public MessageTable item(int j) { return item(new MessageTable(), j); }
  /**
   * Element j sits at the vector start plus j times 4 bytes, and __indirect follows that relative
   * offset to the MessageTable. The index j is not range-checked. Passing obj lets callers reuse
   * one wrapper instead of allocating.
   */
  public MessageTable item(MessageTable obj, int j) { int o = __offset(4); return o != 0 ? obj.wrap(__indirect(__vector(o) + j * 4), bb) : null; }
  /**
   * Returns the length of the slot 0 vector that item reads, so valid indexes for item run from 0
   * to this value minus one. Returns 0 when the field is absent.
   */
  public int id() { int o = __offset(4); return o != 0 ? __vector_len(o) : 0; }
  /**
   * An absent field also returns 0, so it reads the same as a stored zero byte.
   */
  public byte data(int j) { int o = __offset(6); return o != 0 ? bb.get(__vector(o) + j * 1) : 0; }
  public int dataLength() { int o = __offset(6); return o != 0 ? __vector_len(o) : 0; }
  public ByteBuffer dataAsByteBuffer() { return __vector_as_bytebuffer(6, 1); }

  public static int createPayloadTable(FlatBufferBuilder builder,
      int id,
      int data) {
    builder.startTable(2);
    PayloadTable.addData(builder, data);
    PayloadTable.addId(builder, id);
    return PayloadTable.endPayloadTable(builder);
  }

  public static void startPayloadTable(FlatBufferBuilder builder) { builder.startTable(2); }
  public static void addId(FlatBufferBuilder builder, int id) { builder.addOffset(0, id, 0); }
  /**
   * Vectors are built back to front, so adding data[i] from the last element down leaves data[0]
   * first. The offsets must come from tables finished before startVector, because objects cannot
   * be built while a vector is open.
   */
  public static int createIdVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
  public static void startIdVector(FlatBufferBuilder builder, int numElems) { builder.startVector(4, numElems, 4); }
  public static void addData(FlatBufferBuilder builder, int dataOffset) { builder.addOffset(1, dataOffset, 0); }
  /**
   * Same reversed order for bytes: {1,2,3} is added as 3, 2, 1 and read back as 1, 2, 3.
   */
  public static int createDataVector(FlatBufferBuilder builder, byte[] data) { builder.startVector(1, data.length, 1); for (int i = data.length - 1; i >= 0; i--) builder.addByte(data[i]); return builder.endVector(); }
  public static void startDataVector(FlatBufferBuilder builder, int numElems) { builder.startVector(1, numElems, 1); }
  public static int endPayloadTable(FlatBufferBuilder builder) {
    int o = builder.endTable();
    return o;
  }
  public static void finishPayloadTableBuffer(FlatBufferBuilder builder, int offset) { builder.finish(offset); }
};
