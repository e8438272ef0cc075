/*
 * Holds two values of type T and a ValueHandler for them. Each setter returns the concrete builder
 * type, so calls can be chained, and subclasses supply copy from Copyable.
 */
package com.velrodex.sms.builder;

import com.velrodex.sms.handler.ValueHandler;

import java.io.Serializable;

/**
 * C is the subclass itself, as in class X extends FluentBuilder<Foo, X>; the unchecked casts in
 * the setters rely on that.
 */
public abstract class FluentBuilder<T, C extends FluentBuilder<T, C>> implements Copyable<T>, Serializable {
   private static final long serialVersionUID = 1L;

   protected T first;
   protected T second;

   protected ValueHandler<T> handler;

   public ValueHandler<T> getHandler() {
      return handler;
   }

   public T getSecond() {
      return second;
   }

   public T getFirst() {
      return first;
   }


   @SuppressWarnings("unchecked")
   public C setHandler(ValueHandler<T> handler) {
      this.handler = handler;
      return (C) this;
   }


   @SuppressWarnings("unchecked")
   public C setSecond(T second) {
      this.second = second;
      return (C) this;
   }


   @SuppressWarnings("unchecked")
   public C setFirst(T first) {
      this.first = first;
      return (C) this;
   }

}
