package ads.sdk;

/**
 * Stand-in for a mobile ads SDK work item (called from app.media2.ResultCallback, which reports
 * it to its owner).
 */
public interface WorkItem {
}
