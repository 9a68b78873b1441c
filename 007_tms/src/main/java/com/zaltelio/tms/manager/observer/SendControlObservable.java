/*
 * Spring singleton that holds shared send-control state, a cancel map keyed by schedule id plus a
 * stop flag, and broadcasts to registered observers, which read that state back from this bean.
 */
package com.zaltelio.tms.manager.observer;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

import org.springframework.stereotype.Component;

@Component
public class SendControlObservable extends Observable {

    private Map<Long, String> cancelSchdMap = new HashMap<>();

    private boolean isStopProcess = false;

    // 취소 정보
    public void setCancelSchdMap(Map<Long, String> infoMap) {

        // Empties the old map before replacing it, so any caller still holding the old map sees it
        // emptied.
        cancelSchdMap.clear();
        cancelSchdMap = infoMap;
    }

    public Map<Long, String> getCancelSchdMap() {

        return cancelSchdMap;
    }

    // 취소 개수
    public int getCancelSchdMapSize() {

        return cancelSchdMap.size();
    }

    public boolean isCancelSchd(long schdId) {

        return cancelSchdMap.containsKey(schdId);
    }

    // 중지 상태
    public void setIsStopProcess(boolean state) {

        isStopProcess = state;
    }

    public boolean getIsStopProcess() {

        return isStopProcess;
    }

    @Override
    public void notifyObservers(Object arg) {

        // java.util.Observable notifies only while the changed flag is set and clears it
        // afterwards, so setting it here makes every call reach the observers.
        setChanged();
        super.notifyObservers(arg);
    }

}
