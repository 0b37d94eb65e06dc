/*
 * Plain holder that Gson fills by field name; a key missing from the reply leaves its field null.
 */
package using.com.using.model;

import java.util.List;

import using.com.using.model.auto.Artists;

/**
 * The reply of getAudition, at top level: the preview file's path on the server (url), the
 * accompaniment's id and its singers.
 */
public class AuditionBen {
    public String url;
    public String id;
    public List<Artists> artists;
}
