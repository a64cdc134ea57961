/*
 * Mutable holder of one order's amount, identifiers, extras, role and server fields, all kept as
 * strings. PlayDialog shows money, orderName, serverName and roleName, and passes orderNoM to the
 * payment-result query. copyFrom copies all eleven fields from one instance into another.
 */
package com.priterix.sdk.confuse.play;

public class PlayInfo {

        /**
         * Kept as text and shown unchanged after a "¥" sign, so any formatting must already be
         * done by the caller.
         */
        private String money;
        private String orderNo;
        /**
         * PlayDialog sends this value with each payment-result query.
         */
        private String orderNoM;
        private String orderName;
        private String orderExt;
        private String orderExtM;
        private String roleId;
        private String roleLevel;
        private String serverId;
        private String serverName;
        private String roleName;

        public String getMoney() {
                return money;
        }

        public String getOrderExt() {
                return orderExt;
        }

        public String getOrderExtM() {
                return orderExtM;
        }

        public String getOrderName() {
                return orderName;
        }

        public String getOrderNo() {
                return orderNo;
        }

        public String getOrderNoM() {
                return orderNoM;
        }

        public String getRoleId() {
                return roleId;
        }

        public String getRoleLevel() {
                return roleLevel;
        }

        public String getRoleName() {
                return roleName;
        }

        public String getServerId() {
                return serverId;
        }

        public String getServerName() {
                return serverName;
        }

        @Override
        public String toString() {
                // Labels the fields with snake_case keys such as order_no_m, not the Java field
                // names, and includes null fields as "null".
                return "PlayInfoBean [money=" + money + ", order_no=" + orderNo + ", order_no_m=" + orderNoM + ", order_name=" + orderName + ", order_ext=" + orderExt + ", order_ext_m=" + orderExtM + ", role_id=" + roleId + ", role_name=" + roleName + ", role_level=" + roleLevel + ", server_id=" + serverId + ", server_name=" + serverName + "]";
        }

        public void setMoney(String money) {
                this.money = money;
        }

        public void setOrderExt(String orderExt) {
                this.orderExt = orderExt;
        }

        public void setOrderExtM(String orderExtM) {
                this.orderExtM = orderExtM;
        }

        public void setOrderName(String orderName) {
                this.orderName = orderName;
        }

        public void setOrderNo(String orderNo) {
                this.orderNo = orderNo;
        }

        public void setOrderNoM(String orderNoM) {
                this.orderNoM = orderNoM;
        }

        public void setRoleId(String roleId) {
                this.roleId = roleId;
        }

        public void setRoleLevel(String roleLevel) {
                this.roleLevel = roleLevel;
        }

        public void setRoleName(String roleName) {
                this.roleName = roleName;
        }

        public void setServerId(String serverId) {
                this.serverId = serverId;
        }

        public void setServerName(String serverName) {
                this.serverName = serverName;
        }
        /**
         * The target comes first and the source second; each field is overwritten, including with
         * null, and the string references are shared. A null argument throws NullPointerException
         * on the first call.
         */
        public static void copyFrom(PlayInfo info,PlayInfo source){
                info.setMoney(source.getMoney());
                info.setOrderExt(source.getOrderExt());
                info.setOrderExtM(source.getOrderExtM());
                info.setOrderName(source.getOrderName());
                info.setOrderNo(source.getOrderNo());
                info.setOrderNoM(source.getOrderNoM());
                info.setRoleId(source.getRoleId());
                info.setRoleLevel(source.getRoleLevel());
                info.setRoleName(source.getRoleName());
                info.setServerId(source.getServerId());
                info.setServerName(source.getServerName());
        }

}
