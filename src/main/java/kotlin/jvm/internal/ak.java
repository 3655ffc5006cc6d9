/*
 * Maps Java-side objects to their Kotlin reflection views. Class lookups and the container lookup
 * build new reference wrappers, and the type factory builds a TypeReference from a classifier,
 * projections and nullability. The lambda overload forwards to the FunctionBase overload, which
 * renders the first generic interface of the function's class as text. Each property and function
 * reference overload hands its argument straight back, since that argument already implements the
 * returned Kotlin interface.
 */
package kotlin.jvm.internal;

import java.util.List;

import kotlin.SinceKotlin;
import kotlin.reflect.KClass;
import kotlin.reflect.KClassifier;
import kotlin.reflect.KDeclarationContainer;
import kotlin.reflect.KFunction;
import kotlin.reflect.KMutableProperty0;
import kotlin.reflect.KMutableProperty1;
import kotlin.reflect.KMutableProperty2;
import kotlin.reflect.KProperty0;
import kotlin.reflect.KProperty1;
import kotlin.reflect.KProperty2;
import kotlin.reflect.KType;
import kotlin.reflect.KTypeProjection;

/**
 * Every class lookup overload returns a fresh ClassReference wrapper; the name argument is ignored by all but
 * the container lookup.
 */
public class ak {
   /**
    * Package prefix removed by a(FunctionBase), which spells out the same literal instead of
    * reading this field.
    */
   private static final String a = "kotlin.jvm.functions.";

   public KClass a(Class jClass) {
      return new ClassReference(jClass);
   }

   public KClass a(Class jClass, String name) {
      return new ClassReference(jClass);
   }

   public KClass b(Class jClass) {
      return new ClassReference(jClass);
   }

   /**
    * Only this overload keeps the name, passing it to PackageReference with the class.
    */
   public KDeclarationContainer b(Class jClass, String name) {
      return new PackageReference(jClass, name);
   }

   public KClass c(Class jClass, String name) {
      return new ClassReference(jClass);
   }

   @SinceKotlin(
      version = "1.1"
   )
   public String a(Lambda lambda) {
      // The cast selects the FunctionBase overload, so both overloads give the same result for a
      // lambda.
      return this.a((FunctionBase)lambda);
   }

   @SinceKotlin(
      version = "1.3"
   )
   public String a(FunctionBase functionBase) {
      // Requires the class to implement at least one generic interface; with none, index 0 throws
      // ArrayIndexOutOfBoundsException. For a parameterized interface, toString includes the type
      // arguments, so a lambda implementing kotlin.jvm.functions.Function1<java.lang.String,
      // kotlin.Unit> yields "Function1<java.lang.String, kotlin.Unit>" after the strip below.
      String name = functionBase.getClass().getGenericInterfaces()[0].toString();
      // A name outside that package is returned whole, prefix and all.
      if (name.startsWith("kotlin.jvm.functions.")) {
         name = name.substring("kotlin.jvm.functions.".length());
      }

      return name;
   }

   @SinceKotlin(
      version = "1.4"
   )
   public KType a(KClassifier classifier, List<KTypeProjection> list, boolean nullable) {
      return new TypeReference(classifier, list, nullable);
   }

   /**
    * No wrapping is needed here or in the overloads below: the argument is returned as the
    * interface it already implements.
    */
   public KFunction a(FunctionReference functionReference) {
      return functionReference;
   }

   public KMutableProperty0 a(MutablePropertyReference0 mutablePropertyReference0) {
      return mutablePropertyReference0;
   }

   public KMutableProperty1 a(MutablePropertyReference1 mutablePropertyReference1) {
      return mutablePropertyReference1;
   }

   public KMutableProperty2 a(MutablePropertyReference2 mutablePropertyReference2) {
      return mutablePropertyReference2;
   }

   public KProperty0 a(PropertyReference0 propertyReference0) {
      return propertyReference0;
   }

   public KProperty1 a(PropertyReference1 propertyReference1) {
      return propertyReference1;
   }

   public KProperty2 a(PropertyReference2 propertyReference2) {
      return propertyReference2;
   }
}
