/*
 * Collects the values of spread arguments into one list and then copies them into an array.
 * a(Object) flattens one spread value into the list, and b adds one element as is. a() reports the
 * current count so the caller can size a target array, and a(Object[]) fills that array through
 * ArrayList.toArray.
 */
package kotlin.jvm.internal;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

public class an {
   private final ArrayList<Object> a;

   public an(int capacity) {
      this.a = new ArrayList(capacity);
   }

   public void a(Object value) {
      // A null spread value adds nothing, while b adds a null element as is.
      if (value == null) {
         return;
      }

      if (value instanceof Object[]) {
         Object[] array = (Object[])value;
         if (array.length > 0) {
            // Grows the list once for the whole array, so adding the elements needs no repeated
            // resizing.
            this.a.ensureCapacity(this.a.size() + array.length);
            Collections.addAll(this.a, array);
         }
      } else {
         Iterator it;
         if (value instanceof Collection) {
            this.a.addAll((Collection)value);
         } else if (value instanceof Iterable) {
            it = ((Iterable)value).iterator();

            while(it.hasNext()) {
               value = it.next();
               this.a.add(value);
            }
         } else {
            // Any other value, such as a Map or a primitive array like int[], is rejected here.
            if (!(value instanceof Iterator)) {
               throw new UnsupportedOperationException("Don't know how to spread " + value.getClass());
            }

            for(it = (Iterator)value; it.hasNext(); this.a.add(it.next())) {
            }
         }
      }

   }

   public int a() {
      return this.a.size();
   }

   public void b(Object element) {
      this.a.add(element);
   }

   public Object[] a(Object[] array) {
      return this.a.toArray(array);
   }
}
