/*
 * Fluent builders assemble an EQAction and an optional RuntimeParam from public holder objects,
 * and GotoBuilder can hand the finished action to EventDispatcher. ParamBuilder and ActionBuilder
 * each fill their own holder and, in build, return an object that was set directly or else make
 * one from the stored type. GotoBuilder combines these: it picks the action and then the param by
 * a fixed order of precedence and attaches the param to the action. Nothing is built until build
 * or execute is called, so setters may be called in any order and later calls overwrite earlier
 * ones.
 */
package unnamed;

import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;

public class EventGotoBuilders {
    public static class ParamBuilder<K extends RuntimeParam> {
        /**
         * Public and replaceable through the second constructor, so several builders handed the
         * same ParamHolder read and write the same fields.
         */
        public ParamHolder<K> holder = new ParamHolder<>();

        public ParamBuilder() {
        }

        /**
         * The given holder is used as is and not copied, so later changes to it by any party show
         * up in build.
         */
        public ParamBuilder(ParamHolder<K> holder) {
            this.holder = holder;
        }

        /**
         * Type and value only matter when no param is set; value may be null here, unlike
         * GotoBuilder, which skips making a param for a null value.
         */
        public ParamBuilder<K> setTypeAndData(int type, Object value) {
            this.holder.type = type;
            this.holder.value = value;
            return this;
        }

        public ParamBuilder<K> setParam(K param) {
            this.holder.param = param;
            return this;
        }

        public K build() {
            // A set param wins. Otherwise a plain RuntimeParam is made from type and value,
            // whatever K is.
            return this.holder.param == null ? (K) new RuntimeParam(this.holder.type, this.holder.value) : this.holder.param;
        }
    }

    public static class ActionBuilder<T extends EQAction> {
        public ActionHolder<T> holder = new ActionHolder<>();

        public ActionBuilder() {
        }

        public ActionBuilder(ActionHolder<T> holder) {
            this.holder = holder;
        }

        public ActionBuilder<T> setType(int type) {
            this.holder.type = type;
            return this;
        }

        public ActionBuilder<T> setAction(T action) {
            this.holder.action = action;
            return this;
        }

        /**
         * A set action wins; otherwise a new EQAction is made from type alone and returned under
         * an unchecked cast, so type stays 0 if setType was never called.
         */
        public T build() {
            return this.holder.action == null ? (T) new EQAction(this.holder.type) : this.holder.action;
        }
    }

    public static class GotoBuilder<T extends EQAction, K extends RuntimeParam> {
        public GotoHolder<T, K> holder = new GotoHolder<>();

        public GotoBuilder() {
        }

        /**
         * Frame id and index are used only when neither an action builder nor an action is set.
         */
        public GotoBuilder<T, K> setFrameId(int frameId) {
            this.holder.frameId = frameId;
            return this;
        }

        public GotoBuilder<T, K> setFrameIndex(int frameIndex) {
            this.holder.frameIndex = frameIndex;
            return this;
        }

        public GotoBuilder<T, K> setAction(T action) {
            this.holder.action = action;
            return this;
        }

        public GotoBuilder<T, K> setActionBuilder(ActionBuilder<T> actionBuilder) {
            this.holder.actionBuilder = actionBuilder;
            return this;
        }

        /**
         * A null data value means build makes no EQGotoParam from this type, unless a param model
         * or param builder supplies one.
         */
        public GotoBuilder<T, K> setParam(int paramType, Object data) {
            this.holder.type = paramType;
            this.holder.value = data;
            return this;
        }

        public GotoBuilder<T, K> setParamModel(K paramModel) {
            this.holder.param = paramModel;
            return this;
        }

        public GotoBuilder<T, K> setParamBuilder(ParamBuilder<K> paramBuilder) {
            this.holder.paramBuilder = paramBuilder;
            return this;
        }

        /**
         * Applies only to the EQGotoParam made from type and value; a param model or a param from
         * a param builder is left as it is.
         */
        public GotoBuilder<T, K> setUsedForAll(boolean usedForAll) {
            this.holder.usedForAll = usedForAll;
            return this;
        }

        /**
         * Each call builds again from the holder, so repeated calls may rebuild or reuse the same
         * action objects depending on what was set.
         */
        public void execute() {
            EventDispatcher.executeAction(this.build());
        }

        public T build() {
            // Action precedence is action builder, then explicit action, then a new
            // EQGotoFrameAction from frameId and frameIndex, which default to 0.
            EQAction action = null;
            if (this.holder.actionBuilder != null) {
                action = this.holder.actionBuilder.build();
            } else {
                action = this.holder.action == null ? new EQGotoFrameAction(this.holder.frameId, this.holder.frameIndex) : this.holder.action;
            }

            // Param precedence is param builder, then param model, then an EQGotoParam from type
            // and value; with none of these the action keeps whatever param it already had.
            RuntimeParam param = null;
            if (this.holder.paramBuilder != null) {
                param = this.holder.paramBuilder.build();
            } else if (this.holder.param != null) {
                param = this.holder.param;
            } else if (this.holder.value != null) {
                EQGotoParam gotoParam = new EQGotoParam(this.holder.type, this.holder.value);
                if (this.holder.usedForAll) {
                    gotoParam.setUsedForAll();
                }

                param = gotoParam;
            }

            if (param != null) {
                action.setParam(param);
            }

            return (T) action;
        }
    }

    /**
     * Plain mutable state for GotoBuilder; unset references stay null and the ints stay 0, and
     * build treats null as "not chosen".
     */
    public static class GotoHolder<T extends EQAction, K extends RuntimeParam> {
        public ActionBuilder<T> actionBuilder;
        public ParamBuilder<K> paramBuilder;
        public T action;
        public K param;
        public int frameId;
        public int frameIndex;
        public int type;
        public Object value;
        public boolean usedForAll;

        public GotoHolder() {
        }
    }

    public static class ActionHolder<T extends EQAction> {
        public int type;
        public T action;

        public ActionHolder() {
        }
    }

    public static class ParamHolder<K extends RuntimeParam> {
        public int type;
        public Object value;
        public K param;

        public ParamHolder() {
        }
    }
}
