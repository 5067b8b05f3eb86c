/*
 * Callback with one no-argument method signalling that a download finished.
 */
package hu.fenravo.vorsten.communication.advert;

public interface IDownloadedResult {
    void onDownloadedResult();
}
