/*
 * Fetches a page of location history for the given query in a task passed to
 * AppExecutors.runNetworkIO, then posts only the page's content list to the default EventBus. A
 * failure with code 900 posts a TokenEvent instead.
 */
package com.elnorex.phonelocation.activity.InterfaceManager;

import com.elnorex.phonelocation.bean.eventbus.TokenEvent;
import com.elnorex.phonelocation.net.net.AppExecutors;
import com.elnorex.phonelocation.net.net.DataResponse;
import com.elnorex.phonelocation.net.net.HttpUtils;
import com.elnorex.phonelocation.net.net.PagedList;
import com.elnorex.phonelocation.net.net.common.CommonApiService;
import com.elnorex.phonelocation.net.net.common.dto.QueryLocationHistoryDto;
import com.elnorex.phonelocation.net.net.common.vo.LocationHistory;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class HistoryInterface {
    public static void history(QueryLocationHistoryDto queryLocationHistoryDto) {
        AppExecutors.runNetworkIO(new Runnable() {
            @Override
            public void run() {
                DataResponse<PagedList<LocationHistory>> historyResponse = HttpUtils.getService(CommonApiService.class).history(queryLocationHistoryDto);
                if (historyResponse.success()) {
                    // Unwraps the PagedList and posts just its content, so paging details such as
                    // the total page count don't reach the subscriber.
                    EventBus.getDefault().post(historyResponse.getData().getContent());
                } else if (900 == historyResponse.getCode()){
                    EventBus.getDefault().post(new TokenEvent());
                } else {
                    // The failure fallback posts an empty list, the type of the success case, so
                    // the list subscriber closes its progress and shows no track.
                    EventBus.getDefault().post(new ArrayList<LocationHistory>());
                }
            }
        });
    }
}
