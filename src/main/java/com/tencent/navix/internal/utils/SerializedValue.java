package com.tencent.navix.internal.utils;

import com.tencent.gaya.framework.tools.Streams;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SerializedValue<T> {

  public T value;
  public boolean changed;

  public void setValue(T value, boolean deepCopy) {
    // Compares references, so an equal but distinct object still counts as a change. A change not
    // yet taken stays reported.
    changed |= this.value != value;
    // With deepCopy, a copy is stored even for the same reference, which by itself is no change.
    if (changed || deepCopy) {
      this.value = deepCopy ? deepCopy(value) : value;
    }
  }

  public void setValue(T value) {
    setValue(value, false);
  }

  public boolean isChanged() {
    return changed;
  }

  public T takeValue() {
    // Clearing the flag means each change is reported once.
    changed = false;
    return value;
  }

  /**
   * Copies the value through Java serialization; returns the original value if that fails.
   */
  @SuppressWarnings("unchecked")
  private T deepCopy(T value) {
    ObjectOutputStream objectOutputStream = null;
    ObjectInputStream objectInputStream = null;
    ByteArrayOutputStream byteArrayOutputStream = null;
    ByteArrayInputStream byteArrayInputStream = null;
    try {
      byteArrayOutputStream = new ByteArrayOutputStream();
      objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
      objectOutputStream.writeObject(value);
      // Closing flushes the serialized bytes before they are read back.
      Streams.safeClose(objectOutputStream);
      byteArrayInputStream = new ByteArrayInputStream(byteArrayOutputStream.toByteArray());
      objectInputStream = new ObjectInputStream(byteArrayInputStream);
      return (T) objectInputStream.readObject();
    } catch (IOException | ClassNotFoundException ignore) {
    } finally {
      Streams.safeClose(byteArrayOutputStream);
      Streams.safeClose(byteArrayInputStream);
      Streams.safeClose(objectOutputStream);
      Streams.safeClose(objectInputStream);
    }
    // Reached only when copying fails, so the caller's object is then shared.
    return value;
  }

}
