/*
 * Declares the collection endpoints of the Unsplash API as annotated interface methods with no
 * bodies, each bound to a relative path string and to named arguments. Every endpoint appears
 * twice on the same path: one form returns a c wrapper, and the other is a Kotlin suspend form
 * that returns Object and delivers its result through a Continuation. The two forms of a pair
 * share path and argument names, so a change to one has to be mirrored in the other.
 */
package com.velrodex.sms.unsplash;

import com.velrodex.sms.qb0.c;
import com.velrodex.sms.sb0.b;
import com.velrodex.sms.sb0.f;
import com.velrodex.sms.sb0.o;
import com.velrodex.sms.sb0.p;
import com.velrodex.sms.sb0.s;
import com.velrodex.sms.sb0.t;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import com.keenencharles.unsplash.models.Collection;
import com.keenencharles.unsplash.models.Photo;
import com.keenencharles.unsplash.models.SearchResults;

import java.util.List;

import kotlin.coroutines.Continuation;

/**
 * Where a path holds {id}, the String argument carries the matching name id in its annotation.
 */
public interface CollectionsApi {
  @f("collections")
  @NotNull
  c<List<Collection>> listCollections(
      @Nullable @t("page") Integer page, @Nullable @t("per_page") Integer perPage);

  /**
   * Suspend form: the returned Object is either the list or the coroutine suspension marker, and
   * the list itself reaches the caller through $completion.
   */
  @f("collections")
  @Nullable
  Object listCollectionsSuspend(
      @Nullable @t("page") Integer page,
      @Nullable @t("per_page") Integer perPage,
      @NotNull Continuation<? super List<Collection>> $completion);

  @f("collections/{id}")
  @NotNull
  c<Collection> getCollection(@NotNull @s("id") String id);

  @f("collections/{id}")
  @Nullable
  Object getCollectionSuspend(
      @NotNull @s("id") String id, @NotNull Continuation<? super Collection> $completion);

  /**
   * Only title is marked NotNull; description and the privacy flag may be null, and private_ ends
   * in an underscore because private is a Java keyword.
   */
  @o("collections")
  @NotNull
  c<Collection> createCollection(
      @NotNull @t("title") String title,
      @Nullable @t("description") String description,
      @Nullable @t("private") Boolean private_);

  @o("collections")
  @Nullable
  Object createCollectionSuspend(
      @NotNull @t("title") String title,
      @Nullable @t("description") String description,
      @Nullable @t("private") Boolean private_,
      @NotNull Continuation<? super Collection> $completion);

  /**
   * The id picks the collection to change; title, description and privacy are each nullable.
   */
  @p("collections/{id}")
  @NotNull
  c<Collection> updateCollection(
      @NotNull @s("id") String id,
      @Nullable @t("title") String title,
      @Nullable @t("description") String description,
      @Nullable @t("private") Boolean private_);

  @p("collections/{id}")
  @Nullable
  Object updateCollectionSuspend(
      @NotNull @s("id") String id,
      @Nullable @t("title") String title,
      @Nullable @t("description") String description,
      @Nullable @t("private") Boolean private_,
      @NotNull Continuation<? super Collection> $completion);

  /**
   * This method is named delete, while its suspend twin is named deleteCollectionSuspend; both
   * take the same id.
   */
  @b("collections/{id}")
  @NotNull
  c<Collection> delete(@NotNull @s("id") String id);

  @b("collections/{id}")
  @Nullable
  Object deleteCollectionSuspend(
      @NotNull @s("id") String id, @NotNull Continuation<? super Collection> $completion);

  /**
   * Lists the photos inside one collection, using the same page and per_page names as the other
   * listing calls.
   */
  @f("collections/{id}/photos")
  @NotNull
  c<List<Photo>> getCollectionPhotos(
      @NotNull @s("id") String id,
      @Nullable @t("page") Integer page,
      @Nullable @t("per_page") Integer perPage);

  @f("collections/{id}/photos")
  @Nullable
  Object getCollectionPhotosSuspend(
      @NotNull @s("id") String id,
      @Nullable @t("page") Integer page,
      @Nullable @t("per_page") Integer perPage,
      @NotNull Continuation<? super List<Photo>> $completion);

  /**
   * Adding and removing a photo share the collections/{id} prefix but use different suffixes and
   * annotations; in both, photo_id is marked Nullable.
   */
  @o("collections/{id}/add")
  @NotNull
  c<Collection> addPhotoToCollection(
      @NotNull @s("id") String id, @Nullable @t("photo_id") String photoId);

  @o("collections/{id}/add")
  @Nullable
  Object addPhotoToCollectionSuspend(
      @NotNull @s("id") String id,
      @Nullable @t("photo_id") String photoId,
      @NotNull Continuation<? super Collection> $completion);

  @b("collections/{id}/remove")
  @NotNull
  c<Collection> removePhotoFromCollection(
      @NotNull @s("id") String id, @Nullable @t("photo_id") String photoId);

  @b("collections/{id}/remove")
  @Nullable
  Object removePhotoFromCollectionSuspend(
      @NotNull @s("id") String id,
      @Nullable @t("photo_id") String photoId,
      @NotNull Continuation<? super Collection> $completion);

  /**
   * Search expects a SearchResults wrapper rather than a bare list; query is required and the
   * paging values are optional.
   */
  @f("search/collections")
  @NotNull
  c<SearchResults<Collection>> searchCollections(
      @NotNull @t("query") String query,
      @Nullable @t("page") Integer page,
      @Nullable @t("per_page") Integer perPage);

  @f("search/collections")
  @Nullable
  Object searchCollectionsSuspend(
      @NotNull @t("query") String query,
      @Nullable @t("page") Integer page,
      @Nullable @t("per_page") Integer perPage,
      @NotNull Continuation<? super SearchResults<Collection>> $completion);

  /**
   * Related collections take only the id and no paging arguments.
   */
  @f("collections/{id}/related")
  @NotNull
  c<List<Collection>> getRelatedCollections(@NotNull @s("id") String id);

  @f("collections/{id}/related")
  @Nullable
  Object getRelatedCollectionsSuspend(
      @NotNull @s("id") String id, @NotNull Continuation<? super List<Collection>> $completion);
}
