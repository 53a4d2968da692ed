/*
 * Supplies the type number an action executor uses to tell actions apart.
 */
package unnamed;

/**
 * 提供类型编号，动作执行器按此编号区分动作
 */
public interface ClassTypeProvider {

    int getClassType();
}
