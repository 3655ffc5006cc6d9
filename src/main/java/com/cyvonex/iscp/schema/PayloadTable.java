package com.cyvonex.iscp.schema;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Table with an item/id field and a byte vector named data.
 */
public final class PayloadTable extends Table {
  public static PayloadTable getRootAsPayloadTable(ByteBuffer _bb) { return getRootAsPayloadTable(_bb, new PayloadTable()); }
  public static PayloadTable getRootAsPayloadTable(ByteBuffer _bb, PayloadTable obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.wrap(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void setTable(int i, ByteBuffer _bb) { a = i; b = _bb; }
  public PayloadTable wrap(int i, ByteBuffer _bb) { setTable(i, _bb); return this; }

  public MessageTable item(int j) { return item(new MessageTable(), j); }
  public MessageTable item(MessageTable obj, int j) { int o = a(4); return o != 0 ? obj.wrap(b(e(o) + j * 4), b) : null; }
  public int id() { int o = a(4); return o != 0 ? d(o) : 0; }
  /**
   * Returns 0 when data is absent. j is not range-checked against dataLength.
   */
  public byte data(int j) { int o = a(6); return o != 0 ? b.get(e(o) + j * 1) : 0; }
  /**
   * Returns 0 for both an absent and an empty vector.
   */
  public int dataLength() { int o = a(6); return o != 0 ? d(o) : 0; }
  public ByteBuffer dataAsByteBuffer() { return a(6, 1); }

  /**
   * The data offset must come from createDataVector on the same builder before the table is
   * started.
   */
  public static int createPayloadTable(FlatBufferBuilder builder,
      int id,
      int data) {
    builder.f(2);
    PayloadTable.addData(builder, data);
    PayloadTable.addId(builder, id);
    return PayloadTable.endPayloadTable(builder);
  }

  public static void startPayloadTable(FlatBufferBuilder builder) { builder.f(2); }
  public static void addId(FlatBufferBuilder builder, int id) { builder.d(0, id, 0); }
  /**
   * Elements are written last to first so that they read back in their original order.
   */
  public static int createIdVector(FlatBufferBuilder builder, int[] data) { builder.a(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.d(data[i]); return builder.c(); }
  public static void startIdVector(FlatBufferBuilder builder, int numElems) { builder.a(4, numElems, 4); }
  public static void addData(FlatBufferBuilder builder, int dataOffset) { builder.d(1, dataOffset, 0); }
  /**
   * A byte array of length 0 gives an empty vector, not an absent field.
   */
  public static int createDataVector(FlatBufferBuilder builder, byte[] data) { builder.a(1, data.length, 1); for (int i = data.length - 1; i >= 0; i--) builder.b(data[i]); return builder.c(); }
  public static void startDataVector(FlatBufferBuilder builder, int numElems) { builder.a(1, numElems, 1); }
  public static int endPayloadTable(FlatBufferBuilder builder) {
    int o = builder.f();
    return o;
  }
  /**
   * Call once, with the root table offset, after every table has been ended.
   */
  public static void finishPayloadTableBuffer(FlatBufferBuilder builder, int offset) { builder.h(offset); }
};
