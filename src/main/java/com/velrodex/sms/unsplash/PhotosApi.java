/*
 * Declares the photo endpoints of the Unsplash API: listing, fetching, liking and unliking, random
 * picks, metadata updates, download info and search. Each endpoint is a pair of methods on the
 * same path. One returns a c wrapper. The other is a Kotlin suspend form that returns Object (the
 * value or the suspension marker) and hands its result to a Continuation. Every argument carries
 * its wire name in an annotation, and bracketed names such as location[city] group related fields
 * under one prefix.
 */
package com.velrodex.sms.unsplash;

import com.velrodex.sms.qb0.c;
import com.velrodex.sms.sb0.b;
import com.velrodex.sms.sb0.f;
import com.velrodex.sms.sb0.p;
import com.velrodex.sms.sb0.s;
import com.velrodex.sms.sb0.t;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import com.keenencharles.unsplash.models.Download;
import com.keenencharles.unsplash.models.Photo;
import com.keenencharles.unsplash.models.SearchResults;

import java.util.List;

import kotlin.coroutines.Continuation;

/**
 * The paging names page and per_page recur across endpoints; orderBy is a free string and is not
 * checked here.
 */
public interface PhotosApi {
  /** Get a list of photos. */
  @f("photos")
  @NotNull
  c<List<Photo>> listPhotos(
      @Nullable @t("page") Integer page,
      @Nullable @t("per_page") Integer perPage,
      @Nullable @t("order_by") String orderBy);

  /** Get a list of photos. */
  @f("photos")
  @Nullable
  Object listPhotosSuspend(
      @Nullable @t("page") Integer page,
      @Nullable @t("per_page") Integer perPage,
      @Nullable @t("order_by") String orderBy,
      @NotNull Continuation<? super List<Photo>> $completion);

  /** Retrieve a single photo. */
  @f("photos/{id}")
  @NotNull
  c<Photo> getPhoto(@NotNull @s("id") String id);

  /** Retrieve a single photo. */
  @f("photos/{id}")
  @Nullable
  Object getPhotoSuspend(
      @NotNull @s("id") String id, @NotNull Continuation<? super Photo> $completion);

  /** Like a photo. */
  @p("photos/{id}/like")
  @NotNull
  c<Photo> likePhoto(@NotNull @s("id") String id);

  /** Like a photo. */
  @p("photos/{id}/like")
  @Nullable
  Object likePhotoSuspend(
      @NotNull @s("id") String id, @NotNull Continuation<? super Photo> $completion);

  /** Remove a user’s like of a photo. */
  @b("photos/{id}/like")
  @NotNull
  c<Photo> unlikePhoto(@NotNull @s("id") String id);

  /** Remove a user’s like of a photo. */
  @b("photos/{id}/like")
  @Nullable
  Object unlikePhotoSuspend(
      @NotNull @s("id") String id, @NotNull Continuation<? super Photo> $completion);

  /**
   * Both this and getRandomPhoto use photos/random; this one adds count and expects a List of
   * Photo, while getRandomPhoto omits count and expects a single Photo.
   */
  @f("photos/random")
  @NotNull
  c<List<Photo>> getRandomPhotos(
      @Nullable @t("collections") String collections,
      @Nullable @t("featured") Boolean featured,
      @Nullable @t("username") String username,
      @Nullable @t("query") String query,
      @Nullable @t("orientation") String orientation,
      @Nullable @t("count") Integer count,
      @Nullable @t("content_filter") String contentFilter);

  /**
   * Suspend twin of getRandomPhotos with the same seven filters in the same order; $completion
   * receives the list of photos.
   */
  @f("photos/random")
  @Nullable
  Object getRandomPhotosSuspend(
      @Nullable @t("collections") String collections,
      @Nullable @t("featured") Boolean featured,
      @Nullable @t("username") String username,
      @Nullable @t("query") String query,
      @Nullable @t("orientation") String orientation,
      @Nullable @t("count") Integer count,
      @Nullable @t("content_filter") String contentFilter,
      @NotNull Continuation<? super List<Photo>> $completion);

  /** Retrieve a single random photo, given optional filters. */
  @f("photos/random")
  @NotNull
  c<Photo> getRandomPhoto(
      @Nullable @t("collections") String collections,
      @Nullable @t("featured") Boolean featured,
      @Nullable @t("username") String username,
      @Nullable @t("query") String query,
      @Nullable @t("orientation") String orientation,
      @Nullable @t("content_filter") String contentFilter);

  /** Retrieve a single random photo, given optional filters. */
  @f("photos/random")
  @Nullable
  Object getRandomPhotoSuspend(
      @Nullable @t("collections") String collections,
      @Nullable @t("featured") Boolean featured,
      @Nullable @t("username") String username,
      @Nullable @t("query") String query,
      @Nullable @t("orientation") String orientation,
      @Nullable @t("content_filter") String contentFilter,
      @NotNull Continuation<? super Photo> $completion);

  /**
   * Updates a photo's location and EXIF metadata. Every field after id is a nullable String,
   * including latitude, longitude and the confidential flag, so the caller formats numeric and
   * boolean values itself.
   */
  @p("photos/{id}")
  @NotNull
  c<Photo> updatePhoto(
      @NotNull @s("id") String id,
      @Nullable @t("location[latitude]") String latitude,
      @Nullable @t("location[longitude]") String longitude,
      @Nullable @t("location[name]") String locationName,
      @Nullable @t("location[city]") String city,
      @Nullable @t("location[country]") String country,
      @Nullable @t("location[confidential]") String locationConfidential,
      @Nullable @t("exif[make]") String exifMake,
      @Nullable @t("exif[model]") String exifModel,
      @Nullable @t("exif[exposure_time]") String exifExposureTime,
      @Nullable @t("exif[exposure_value]") String exifExposureValue,
      @Nullable @t("exif[focal_length]") String exifFocalLength,
      @Nullable @t("exif[iso_speed_ratings]") String exifIsoSpeedRatings);

  /**
   * Suspend twin of updatePhoto; it takes the same twelve metadata arguments in the same order and
   * adds $completion last.
   */
  @p("photos/{id}")
  @Nullable
  Object updatePhotoSuspend(
      @NotNull @s("id") String id,
      @Nullable @t("location[latitude]") String latitude,
      @Nullable @t("location[longitude]") String longitude,
      @Nullable @t("location[name]") String locationName,
      @Nullable @t("location[city]") String city,
      @Nullable @t("location[country]") String country,
      @Nullable @t("location[confidential]") String locationConfidential,
      @Nullable @t("exif[make]") String exifMake,
      @Nullable @t("exif[model]") String exifModel,
      @Nullable @t("exif[exposure_time]") String exifExposureTime,
      @Nullable @t("exif[exposure_value]") String exifExposureValue,
      @Nullable @t("exif[focal_length]") String exifFocalLength,
      @Nullable @t("exif[iso_speed_ratings]") String exifIsoSpeedRatings,
      @NotNull Continuation<? super Photo> $completion);

  /**
   * Expects a Download model for the given photo id, not a Photo.
   */
  @f("photos/{id}/download")
  @NotNull
  c<Download> getPhotoDownload(@NotNull @s("id") String id);

  /**
   * Suspend twin of getPhotoDownload; the Download arrives through $completion.
   */
  @f("photos/{id}/download")
  @Nullable
  Object getPhotoDownloadSuspend(
      @NotNull @s("id") String id, @NotNull Continuation<? super Download> $completion);

  /**
   * Photo search adds collections, orientation, content_filter and color filters to the query and
   * paging arguments; only query is marked NotNull.
   */
  @f("search/photos")
  @NotNull
  c<SearchResults<Photo>> searchPhotos(
      @NotNull @t("query") String query,
      @Nullable @t("page") Integer page,
      @Nullable @t("per_page") Integer perPage,
      @Nullable @t("collections") String collections,
      @Nullable @t("orientation") String orientation,
      @Nullable @t("content_filter") String contentFilter,
      @Nullable @t("color") String color);

  /**
   * Suspend twin of searchPhotos with the same seven arguments; $completion receives the
   * SearchResults of Photo.
   */
  @f("search/photos")
  @Nullable
  Object searchPhotosSuspend(
      @NotNull @t("query") String query,
      @Nullable @t("page") Integer page,
      @Nullable @t("per_page") Integer perPage,
      @Nullable @t("collections") String collections,
      @Nullable @t("orientation") String orientation,
      @Nullable @t("content_filter") String contentFilter,
      @Nullable @t("color") String color,
      @NotNull Continuation<? super SearchResults<Photo>> $completion);
}
