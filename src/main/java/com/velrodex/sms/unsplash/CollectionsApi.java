package com.velrodex.sms.unsplash;

import com.velrodex.sms.qb0.c;
import com.velrodex.sms.sb0.b;
import com.velrodex.sms.sb0.f;
import com.velrodex.sms.sb0.o;
import com.velrodex.sms.sb0.p;
import com.velrodex.sms.sb0.s;
import com.velrodex.sms.sb0.t;
import com.velrodex.sms.t80.l;
import com.velrodex.sms.t80.m;
import com.keenencharles.unsplash.models.Collection;
import com.keenencharles.unsplash.models.Photo;
import com.keenencharles.unsplash.models.SearchResults;

import java.util.List;

import kotlin.coroutines.Continuation;

/**
 * Every operation comes in pairs: one form returns c<...>, and its Suspend twin takes a
 * Continuation instead. Each pair shares one path string, so edit both together.
 */
public interface CollectionsApi {
  /**
   * Page and perPage are boxed Integer, so callers can pass null for either.
   */
  @f("collections")
  @l
  c<List<Collection>> listCollections(
      @m @t("page") Integer page, @m @t("per_page") Integer perPage);

  @f("collections")
  @m
  Object listCollectionsSuspend(
      @m @t("page") Integer page,
      @m @t("per_page") Integer perPage,
      @l Continuation<? super List<Collection>> $completion);

  @f("collections/{id}")
  @l
  c<Collection> getCollection(@l @s("id") String id);

  @f("collections/{id}")
  @m
  Object getCollectionSuspend(
      @l @s("id") String id, @l Continuation<? super Collection> $completion);

  /**
   * The parameter is named private_ because private is a Java keyword. The annotation string keeps
   * the plain word.
   */
  @o("collections")
  @l
  c<Collection> createCollection(
      @l @t("title") String title,
      @m @t("description") String description,
      @m @t("private") Boolean private_);

  @o("collections")
  @m
  Object createCollectionSuspend(
      @l @t("title") String title,
      @m @t("description") String description,
      @m @t("private") Boolean private_,
      @l Continuation<? super Collection> $completion);

  /**
   * Takes the id plus the same title, description and private values as createCollection.
   */
  @p("collections/{id}")
  @l
  c<Collection> updateCollection(
      @l @s("id") String id,
      @m @t("title") String title,
      @m @t("description") String description,
      @m @t("private") Boolean private_);

  @p("collections/{id}")
  @m
  Object updateCollectionSuspend(
      @l @s("id") String id,
      @m @t("title") String title,
      @m @t("description") String description,
      @m @t("private") Boolean private_,
      @l Continuation<? super Collection> $completion);

  /**
   * The blocking form is named delete while its twin is deleteCollectionSuspend. Both use the same
   * path.
   */
  @b("collections/{id}")
  @l
  c<Collection> delete(@l @s("id") String id);

  @b("collections/{id}")
  @m
  Object deleteCollectionSuspend(
      @l @s("id") String id, @l Continuation<? super Collection> $completion);

  @f("collections/{id}/photos")
  @l
  c<List<Photo>> getCollectionPhotos(
      @l @s("id") String id,
      @m @t("page") Integer page,
      @m @t("per_page") Integer perPage);

  @f("collections/{id}/photos")
  @m
  Object getCollectionPhotosSuspend(
      @l @s("id") String id,
      @m @t("page") Integer page,
      @m @t("per_page") Integer perPage,
      @l Continuation<? super List<Photo>> $completion);

  @o("collections/{id}/add")
  @l
  c<Collection> addPhotoToCollection(
      @l @t("collection_id") String id, @m @t("photo_id") String photoId);

  @o("collections/{id}/add")
  @m
  Object addPhotoToCollectionSuspend(
      @l @t("collection_id") String id,
      @m @t("photo_id") String photoId,
      @l Continuation<? super Collection> $completion);

  @b("collections/{id}/add")
  @l
  c<Collection> removePhotoFromCollection(
      @l @t("collection_id") String id, @m @t("photo_id") String photoId);

  @b("collections/{id}/add")
  @m
  Object removePhotoFromCollectionSuspend(
      @l @t("collection_id") String id,
      @m @t("photo_id") String photoId,
      @l Continuation<? super Collection> $completion);

  /**
   * Takes the same page and per_page pair as listCollections, with query added as the first
   * argument.
   */
  @f("search/collections")
  @l
  c<SearchResults<Collection>> searchCollections(
      @l @t("query") String query,
      @m @t("page") Integer page,
      @m @t("per_page") Integer perPage);

  @f("search/collections")
  @m
  Object searchCollectionsSuspend(
      @l @t("query") String query,
      @m @t("page") Integer page,
      @m @t("per_page") Integer perPage,
      @l Continuation<? super SearchResults<Collection>> $completion);

  /**
   * Takes only the collection id, with no paging values.
   */
  @f("collections/{id}/related")
  @l
  c<List<Collection>> getRelatedCollections(@l @s("id") String id);

  @f("collections/{id}/related")
  @m
  Object getRelatedCollectionsSuspend(
      @l @s("id") String id, @l Continuation<? super List<Collection>> $completion);
}
