package com.velrodex.sms.util;

import kotlin.jvm.functions.Function1;

public final class FunctionForwarder implements Function1 {
   public final CustomSimActivity target;

   public FunctionForwarder(CustomSimActivity target) {
      this.target = target;
   }

   /**
    * Forwards to CustomSimActivity.applyIcon for target. An argument that is not an Integer
    * fails the cast.
    */
   @Override
   public final Object invoke(Object p1) {
      this.target.applyIcon((Integer)p1);
      return kotlin.Unit.INSTANCE;
   }
}
