package com.velrodex.sms.tracking;

import java.util.List;

/**
 * Stands for several couriers whose patterns all recognize the same number.
 */
public class MultiCourier extends Courier
{
  final List<Courier> couriers;

  public MultiCourier(List<Courier> couriers)
  {
    super(joinNames(couriers), null, null, null, null, null, null, null);
    this.couriers = couriers;
  }

  private static String joinNames(List<Courier> couriers)
  {
    StringBuilder names = new StringBuilder();
    for (Courier courier : couriers) {
      if (names.length() > 0)
        names.append(" / ");
      names.append(courier.name);
    }
    return names.toString();
  }
}
