/*
 * Immutable event carrying a single boolean status for search history.
 */
package com.baidu.searchcraft.model.message;

public final class SearchHistoryStatusChangedEvent {
    private final boolean status;

    public SearchHistoryStatusChangedEvent(boolean status) {
        this.status = status;
    }

    public final boolean getStatus() {
        return this.status;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;
        if (!(other instanceof SearchHistoryStatusChangedEvent))
            return false;
        SearchHistoryStatusChangedEvent that = (SearchHistoryStatusChangedEvent) other;
        // Two events are equal exactly when both carry the same status.
        return this.status == that.status;
    }

    public int hashCode() {
        // Maps true to 1 and false to 0, unlike Boolean.hashCode, which gives 1231 and 1237.
        int result = this.status ? 1 : 0;
        return result;
    }

    public String toString() { return "SearchHistoryStatusChanged(status=" + status + ")"; }

}
