/*
 * Callback that receives the list of entities produced when a query completes.
 */
package com.galvemex.car_treasure_750.interfaces;

import com.galvemex.car_treasure_750.model.ServiceMsgEntity;

import java.util.List;

public interface IQueryFinished { //查询回调接口
    //查询完成
    void onLoadFinish(List<ServiceMsgEntity> beanList);
}
