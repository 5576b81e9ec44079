/*
 * Routes incoming push notices and friend-location messages to listeners that screens register
 * here, through one shared instance. Listeners are kept in the order they were bound. Each
 * dispatch method hands its message to the most recently bound listener only, so a newly bound
 * listener takes over delivery until it unbinds.
 */
package com.elnorex.phonelocation.util.jutil;

import com.elnorex.phonelocation.bean.JPushBean;
import com.elnorex.phonelocation.bean.ReplyAskForFriendLocationMsg;
import com.elnorex.phonelocation.bean.RequestAskForFriendLocationMsg;

import java.util.ArrayList;
import java.util.List;

public final class NoticeManager {
    public static final String NOTICE_SP_NAME = "NoticeSpName";
    public static final String NOTICE_JSON = "notice_json";
    /**
     * Kept in bind order. Duplicates are allowed because add does not check, and only the last
     * element ever receives callbacks.
     */
    private final List<NoticeNotify> mNotifies = new ArrayList<>();

    private static class SINGLETON {
        static NoticeManager sNoticeManager = new NoticeManager();
    }

    private volatile static NoticeManager INSTANCE;

    private NoticeManager() {
    }

    /**
     * The holder class creates the instance when it is first touched. INSTANCE then caches it for
     * later calls.
     */
    public synchronized static NoticeManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = SINGLETON.sNoticeManager;
        }
        return INSTANCE;
    }

    public interface NoticeNotify {
        void onNoticeRequest(JPushBean noticeBean);

        void onNoticeArrived(JPushBean noticeBean);

        void onNoticeRequestLocation(RequestAskForFriendLocationMsg requestAskForFriendLocationMsg);

        void onNoticeReplyLocation(ReplyAskForFriendLocationMsg replyAskForFriendLocationMsg);
    }

    public void bindNotify(NoticeNotify notify) {
        mNotifies.add(notify);
    }

    /**
     * List.remove drops only the first equal entry, so a listener bound twice stays registered
     * once.
     */
    public void unBindNotify(NoticeNotify notify) {
        getInstance().mNotifies.remove(notify);
    }

    private void check(NoticeNotify notify) {

    }

    public void onNoticeChanged(JPushBean noticeEntity) {
        //只需要通知栈顶即可
        if (mNotifies.size() > 0) {
            // With no listeners bound, the notice is simply dropped.
            mNotifies.get(mNotifies.size() - 1).onNoticeRequest(noticeEntity);
        }
    }

    public void onNoticeArrived(JPushBean noticeEntity) {
        //只需要通知栈顶即可
        if (mNotifies.size() > 0) {
            mNotifies.get(mNotifies.size() - 1).onNoticeArrived(noticeEntity);
        }
    }


    public void onNoticeRequestLocation(RequestAskForFriendLocationMsg noticeEntity) {
        if (mNotifies.size() == 0) return;
        NoticeNotify notify = mNotifies.get(mNotifies.size() - 1);
        // A null top entry is skipped rather than falling back to an earlier listener.
        if (notify != null) notify.onNoticeRequestLocation(noticeEntity);
    }

    public void onNoticeReplyLocation(ReplyAskForFriendLocationMsg noticeEntity) {
        if (mNotifies.size() == 0) return;
        NoticeNotify notify = mNotifies.get(mNotifies.size() - 1);
        if (notify != null) notify.onNoticeReplyLocation(noticeEntity);
    }

}
