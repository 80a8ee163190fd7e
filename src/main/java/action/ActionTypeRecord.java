/*
 * Holds one reading for the action checks: actionType is the ActionChecker action code and
 * actionValue the measured lip state, probability or head angle. Both fields are boxed, so either
 * may be null.
 */
package action;

public class ActionTypeRecord {

    public Integer actionType;
    public Float actionValue;

    public ActionTypeRecord(Integer actionType, Float actionValue) {
        this.actionType = actionType;
        this.actionValue = actionValue;
    }

    public Integer getActionType() {
        return actionType;
    }


    public Float getActionValue() {
        return actionValue;
    }

    @Override
    public String toString() {
        return "ActionTypeRecord{" +
                "actionType=" + actionType +
                ", actionValue=" + actionValue +
                '}';
    }
}
