/*
 * Result wrapper that adds a ConnectChangeElem payload to the fields inherited from ResultBean.
 */
package com.galvevio.course.service.net.bean;

import com.galvevio.course.module.chat.message.custom.ConnectChangeElem;

public class ConnectResultBean extends ResultBean{

        private ConnectChangeElem data;

        public ConnectChangeElem getData() {
            return data;
        }

        public void setData(ConnectChangeElem data) {
            this.data = data;
        }
}
