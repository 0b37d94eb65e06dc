/*
 * Wraps a list of accompaniment-package Msg entries, not model.msg.Msg, with a long flag.
 */
package using.com.using.model.mymccompaniment;

import java.util.List;

import using.com.using.model.mymccompaniment.msg.Msg;

public class MyMcoompanimentBen {

    public long success_flag;

    public List<Msg> msg;
}
