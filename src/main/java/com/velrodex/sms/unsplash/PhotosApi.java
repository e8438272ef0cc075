package com.velrodex.sms.unsplash;

import com.velrodex.sms.qb0.c;
import com.velrodex.sms.sb0.b;
import com.velrodex.sms.sb0.f;
import com.velrodex.sms.sb0.p;
import com.velrodex.sms.sb0.s;
import com.velrodex.sms.sb0.t;
import com.velrodex.sms.t80.l;
import com.velrodex.sms.t80.m;
import com.keenencharles.unsplash.models.Download;
import com.keenencharles.unsplash.models.Photo;
import com.keenencharles.unsplash.models.SearchResults;

import java.util.List;

import kotlin.coroutines.Continuation;

/**
 * Every call is paired with a Suspend twin that has the same path and arguments plus a
 * Continuation. Change both together so they keep matching.
 */
public interface PhotosApi {
  /** Get a list of photos. */
  @f("photos")
  @l
  c<List<Photo>> listPhotos(
      @m @t("page") Integer page,
      @m @t("per_page") Integer perPage,
      @m @t("order_by") String orderBy);

  /** Get a list of photos. */
  @f("photos")
  @m
  Object listPhotosSuspend(
      @m @t("page") Integer page,
      @m @t("per_page") Integer perPage,
      @m @t("order_by") String orderBy,
      @l Continuation<? super List<Photo>> $completion);

  /** Retrieve a single photo. */
  @f("photos/{id}")
  @l
  c<Photo> getPhoto(@l @s("id") String id);

  /** Retrieve a single photo. */
  @f("photos/{id}")
  @m
  Object getPhotoSuspend(
      @l @s("id") String id, @l Continuation<? super Photo> $completion);

  /** Like a photo. */
  @p("photos/{id}/like")
  @l
  c<Photo> likePhoto(@l @s("id") String id);

  /** Like a photo. */
  @p("photos/{id}/like")
  @m
  Object likePhotoSuspend(
      @l @s("id") String id, @l Continuation<? super Photo> $completion);

  /** Remove a user’s like of a photo. */
  @b("photos/{id}/like")
  @l
  c<Photo> unlikePhoto(@l @s("id") String id);

  /** Remove a user’s like of a photo. */
  @b("photos/{id}/like")
  @m
  Object unlikePhotoSuspend(
      @l @s("id") String id, @l Continuation<? super Photo> $completion);

  /**
   * Shares the "photos/random" path with getRandomPhoto. Only this form takes count and returns a
   * List of Photo; the single form returns one Photo.
   */
  @f("photos/random")
  @l
  c<List<Photo>> getRandomPhotos(
      @m @t("collections") String collections,
      @m @t("featured") Boolean featured,
      @m @t("username") String username,
      @m @t("query") String query,
      @m @t("orientation") String orientation,
      @m @t("count") Integer count,
      @m @t("content_filter") String contentFilter);

  /**
   * Suspending twin of getRandomPhotos, taking the same seven filter values in the same order
   * before the continuation.
   */
  @f("photos/random")
  @m
  Object getRandomPhotosSuspend(
      @m @t("collections") String collections,
      @m @t("featured") Boolean featured,
      @m @t("username") String username,
      @m @t("query") String query,
      @m @t("orientation") String orientation,
      @m @t("count") Integer count,
      @m @t("content_filter") String contentFilter,
      @l Continuation<? super List<Photo>> $completion);

  /** Retrieve a single random photo, given optional filters. */
  @f("photos/random")
  @l
  c<Photo> getRandomPhoto(
      @m @t("collections") String collections,
      @m @t("featured") Boolean featured,
      @m @t("username") String username,
      @m @t("query") String query,
      @m @t("orientation") String orientation,
      @m @t("content_filter") String contentFilter);

  /** Retrieve a single random photo, given optional filters. */
  @f("photos/random")
  @m
  Object getRandomPhotoSuspend(
      @m @t("collections") String collections,
      @m @t("featured") Boolean featured,
      @m @t("username") String username,
      @m @t("query") String query,
      @m @t("orientation") String orientation,
      @m @t("content_filter") String contentFilter,
      @l Continuation<? super Photo> $completion);

  /**
   * Location and exif fields use bracketed names such as "location[city]". Every value is a
   * String, latitude and longitude included, so callers must format numbers themselves.
   */
  @p("photos/{id}")
  @l
  c<Photo> updatePhoto(
      @l @s("id") String id,
      @m @t("location[latitude]") String latitude,
      @m @t("location[longitude]") String longitude,
      @m @t("location[name]") String locationName,
      @m @t("location[city]") String city,
      @m @t("location[country]") String country,
      @m @t("location[confidential]") String locationConfidential,
      @m @t("exif[make]") String exifMake,
      @m @t("exif[model]") String exifModel,
      @m @t("exif[exposure_time]") String exifExposureTime,
      @m @t("exif[exposure_value]") String exifExposureValue,
      @m @t("exif[focal_length]") String exifFocalLength,
      @m @t("exif[iso_speed_ratings]") String exifIsoSpeedRatings);

  /**
   * Mirrors updatePhoto field for field. The twelve location and exif values must keep the same
   * order in both forms.
   */
  @p("photos/{id}")
  @m
  Object updatePhotoSuspend(
      @l @s("id") String id,
      @m @t("location[latitude]") String latitude,
      @m @t("location[longitude]") String longitude,
      @m @t("location[name]") String locationName,
      @m @t("location[city]") String city,
      @m @t("location[country]") String country,
      @m @t("location[confidential]") String locationConfidential,
      @m @t("exif[make]") String exifMake,
      @m @t("exif[model]") String exifModel,
      @m @t("exif[exposure_time]") String exifExposureTime,
      @m @t("exif[exposure_value]") String exifExposureValue,
      @m @t("exif[focal_length]") String exifFocalLength,
      @m @t("exif[iso_speed_ratings]") String exifIsoSpeedRatings,
      @l Continuation<? super Photo> $completion);

  /**
   * Returns a Download for the photo id, a different type from the Photo returned by getPhoto.
   */
  @f("photos/{id}/download")
  @l
  c<Download> getPhotoDownload(@l @s("id") String id);

  @f("photos/{id}/download")
  @m
  Object getPhotoDownloadSuspend(
      @l @s("id") String id, @l Continuation<? super Download> $completion);

  /**
   * Query comes first, and the six values after it match searchPhotosSuspend in order.
   */
  @f("search/photos")
  @l
  c<SearchResults<Photo>> searchPhotos(
      @l @t("query") String query,
      @m @t("page") Integer page,
      @m @t("per_page") Integer perPage,
      @m @t("collections") String collections,
      @m @t("orientation") String orientation,
      @m @t("content_filter") String contentFilter,
      @m @t("color") String color);

  @f("search/photos")
  @m
  Object searchPhotosSuspend(
      @l @t("query") String query,
      @m @t("page") Integer page,
      @m @t("per_page") Integer perPage,
      @m @t("collections") String collections,
      @m @t("orientation") String orientation,
      @m @t("content_filter") String contentFilter,
      @m @t("color") String color,
      @l Continuation<? super SearchResults<Photo>> $completion);
}
