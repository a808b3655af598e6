/*
 * Immutable event carrying a ResourceConfig plus the bytes downloaded so far and the total. equals
 * and hashCode cover all three fields, so two events with the same entity and counts are
 * interchangeable as map keys or in comparisons.
 */
package com.baidu.searchcraft.model;

import kotlin.jvm.internal.Intrinsics;

import com.baidu.searchcraft.model.entity.ResourceConfig;

public final class FileDownloadProgressEvent {
  private final ResourceConfig entity;
  private final int soFarBytes;
  private final int totalBytes;

  public final ResourceConfig getEntity() {
    return this.entity;
  }

  public FileDownloadProgressEvent(ResourceConfig entity, int soFarBytes, int totalBytes) {
    this.entity = entity;
    this.soFarBytes = soFarBytes;
    this.totalBytes = totalBytes;
  }

  public String toString() {
    return "FileDownloadProgressDidChanged(entity=" + this.entity + ", soFarBytes=" + this.soFarBytes + ", totalBytes=" + this.totalBytes + ")";
  }

  public int hashCode() {
    ResourceConfig resourceConfig = this.entity;
    // Example: a null entity, soFarBytes 10 and totalBytes 100 give ((0*31)+10)*31+100 = 410.
    return ((((resourceConfig != null ? resourceConfig.hashCode() : 0) * 31) + this.soFarBytes) * 31) + this.totalBytes;
  }

  public boolean equals(Object obj) {
    if (this != obj) {
      if (obj instanceof FileDownloadProgressEvent) {
        FileDownloadProgressEvent other = (FileDownloadProgressEvent) obj;
        // Intrinsics.areEqual is null-safe, so two events whose entities are both null can still
        // be equal.
        if (!Intrinsics.areEqual(this.entity, other.entity) || this.soFarBytes != other.soFarBytes || this.totalBytes != other.totalBytes) {
          return false;
        }
      } else {
        return false;
      }
    }
    return true;
  }
}
