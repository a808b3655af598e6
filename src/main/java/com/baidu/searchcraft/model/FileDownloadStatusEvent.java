/*
 * Immutable event wrapping the ResourceConfig whose download status changed. Equality and hashing
 * depend only on that entity, and a null entity hashes to 0.
 */
package com.baidu.searchcraft.model;

import kotlin.jvm.internal.Intrinsics;

import com.baidu.searchcraft.model.entity.ResourceConfig;

public final class FileDownloadStatusEvent {
  private final ResourceConfig entity;

  public final ResourceConfig getEntity() {
    return this.entity;
  }

  public FileDownloadStatusEvent(ResourceConfig entity) {
    this.entity = entity;
  }

  public String toString() {
    return "FileDownloadStatusDidChanged(entity=" + this.entity + ")";
  }

  public int hashCode() {
    ResourceConfig resourceConfig = this.entity;
    if (resourceConfig != null) {
      return resourceConfig.hashCode();
    }
    return 0;
  }

  public boolean equals(Object obj) {
    if (this != obj) {
      // Compares entities with a null-safe equals, so two events with null entities are equal.
      return (obj instanceof FileDownloadStatusEvent) && Intrinsics.areEqual(this.entity, ((FileDownloadStatusEvent) obj).entity);
    }
    return true;
  }
}
