/*
 * Holds a tracking number together with the courier chosen for it. create asks CourierLookup for
 * matching couriers and picks the wrapper by match count: UnknownCourier for none, the courier
 * itself for one, and MultiCourier for several. equals and hashCode look only at the tracking
 * number, so two shipments with the same number but different couriers are equal.
 */
package com.velrodex.sms.tracking;

import java.util.List;

public class Shipment
{
  final Courier courier;
  public final String trackingNumber;
  public Shipment(String tracking, Courier courier)
  {
    this.trackingNumber = tracking;
    this.courier = courier;
  }

  /**
   * Pairs the tracking number with the couriers whose patterns recognize it.
   */
  public static Shipment create(String trackingNumber)
  {
    List<Courier> couriers = CourierLookup.matchCouriers(trackingNumber);
    if (couriers.isEmpty())
      return new Shipment(trackingNumber, new UnknownCourier());
    if (couriers.size() == 1)
      return new Shipment(trackingNumber, couriers.get(0));
    return new Shipment(trackingNumber, new MultiCourier(couriers));
  }

  public Boolean isRecognized()
  {
    // Recognized means any courier other than UnknownCourier, and that includes a MultiCourier.
    return ! (courier instanceof UnknownCourier);
  }
  @Override
  public boolean equals(Object o)
  {
    if (! (o instanceof Shipment))
      return false;
    if (o == this)
      return true;
    return trackingNumber.equals(((Shipment)o).trackingNumber);
  }

    public String getCourierName()
    {
       return courier.name;
    }

    public String getTrackingUrl()
    {
        // trackingUrl is used as a format string with the tracking number substituted in. A null
        // value yields no URL.
        if(courier.trackingUrl!=null)
        return String.format(courier.trackingUrl,trackingNumber);
        else
            return null;
    }

  @Override
  public int hashCode()
  {
    return trackingNumber.hashCode();
  }
  @Override
  public String toString()
  {
    return String.format("%s - %s", courier, trackingNumber);
  }
}
