package com.q1.common.http.parser.impl;

import com.google.gson.Gson;
import com.q1.common.http.callback.ResponseCallback;
import com.q1.common.http.parser.IHttpParser;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Parses the body as JSON with Gson into the T of ResponseCallback&lt;T&gt;, read from the
 * callback's class: for an anonymous subclass of DefaultResponseCallback&lt;Response&lt;Object&gt;&gt;
 * the body becomes a Response&lt;Object&gt;.
 */
public class DefaultHttpParser implements IHttpParser {
  private final Gson mGson = new Gson();

  /**
   * Only one parser exists; it is reached through getInstance.
   */
  private DefaultHttpParser() {}

  public static DefaultHttpParser getInstance() {
    return Instance.sParser;
  }

  @Override
  public <T> T parse(String body, ResponseCallback<T> callback) throws Exception {
    // Starts with no bindings, as the callback's own class has no type variables bound by anything
    // below it.
    Type type = findCallbackType(callback.getClass(),
        Collections.<TypeVariable<?>, Type>emptyMap());
    if (type == null) {
      // raw ResponseCallback: no type argument to parse into
      type = Object.class;
    }
    // A null body gives null.
    return mGson.fromJson(body, type);
  }

  /**
   * Walks the generic interfaces and superclasses of type up to ResponseCallback, carrying the
   * bindings of the type variables met on the way, and returns its resolved type argument.
   */
  private static Type findCallbackType(Type type, Map<TypeVariable<?>, Type> bindings) {
    Class<?> raw;
    Map<TypeVariable<?>, Type> current;
    if (type instanceof ParameterizedType) {
      ParameterizedType parameterizedType = (ParameterizedType) type;
      raw = (Class<?>) parameterizedType.getRawType();
      TypeVariable<?>[] variables = raw.getTypeParameters();
      Type[] arguments = parameterizedType.getActualTypeArguments();
      current = new HashMap<>();
      for (int i = 0; i < variables.length; i++) {
        // An argument is looked up in the subtype's bindings. For class A<X> implements
        // ResponseCallback<X> reached from B extends A<String>, X is bound to String.
        current.put(variables[i], resolve(arguments[i], bindings));
      }
      if (raw == ResponseCallback.class) {
        // This can still be a type variable when no subclass fixes it.
        return current.get(variables[0]);
      }
    } else if (type instanceof Class) {
      raw = (Class<?>) type;
      if (raw == ResponseCallback.class) {
        // Raw ResponseCallback has no argument to read, so parse falls back to Object.
        return null;
      }
      // A plain class binds nothing, so its own type parameters stay as they are when they are
      // used above it.
      current = Collections.emptyMap();
    } else {
      // Wildcards, arrays and type variables cannot lead to ResponseCallback.
      return null;
    }

    // Interfaces are searched before the superclass, and the first match wins.
    for (Type itf : raw.getGenericInterfaces()) {
      Type found = findCallbackType(itf, current);
      if (found != null) {
        return found;
      }
    }
    Type superclass = raw.getGenericSuperclass();
    if (superclass != null) {
      return findCallbackType(superclass, current);
    }
    return null;
  }

  /**
   * Replaces a bound type variable by what it is bound to.
   */
  private static Type resolve(Type type, Map<TypeVariable<?>, Type> bindings) {
    // Only a type variable can be a key here. Any other type comes back unchanged.
    Type bound = bindings.get(type);
    return bound != null ? bound : type;
  }

  /**
   * Holder class: the JVM makes the instance once, on the first getInstance.
   */
  private static class Instance {
    private static final DefaultHttpParser sParser = new DefaultHttpParser();
  }
}
