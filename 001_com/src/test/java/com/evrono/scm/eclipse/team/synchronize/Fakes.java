package com.evrono.scm.eclipse.team.synchronize;

import com.evrono.scm.eclipse.team.server.IRTBFileNode;
import com.evrono.scm.eclipse.team.server.IRTBNode;
import com.evrono.scm.eclipse.team.synchronize.variant.VariantUtils;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IResource;
import org.eclipse.team.core.TeamException;
import org.eclipse.team.core.synchronize.SyncInfo;
import org.eclipse.team.core.variants.IResourceVariant;
import org.eclipse.team.core.variants.IResourceVariantComparator;

/**
 * Resources, nodes and sync infos for the operations' tests, without a workspace: an object of an
 * interface that answers the methods named with their values, and records the name of every other
 * method called on it.
 */
public class Fakes {

    public static final IResourceVariantComparator COMPARATOR = fake(IResourceVariantComparator.class, null);

    /**
     * @param type The interface
     * @param calls Where the other calls are recorded, or null
     * @param answers Method names, each followed by its value
     * @return the object
     */
    public static <T> T fake(Class<T> type, List<String> calls, Object... answers) {
        Map<String, Object> values = new HashMap<String, Object>();
        for (int i = 0; i < answers.length; i += 2) {
            values.put((String) answers[i], answers[i + 1]);
        }
        return type.cast(Proxy.newProxyInstance(Fakes.class.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
            String name = method.getName();
            if (name.equals("equals")) {
                return proxy == args[0];
            }
            if (name.equals("hashCode")) {
                return System.identityHashCode(proxy);
            }
            if (values.containsKey(name)) {
                return values.get(name);
            }
            if (calls != null) {
                calls.add(name);
            }
            Class<?> returnType = method.getReturnType();
            return returnType == boolean.class ? Boolean.FALSE : returnType.isPrimitive() && returnType != void.class ? 0 : null;
        }));
    }

    /** A file node with the ids and data id given. */
    public static IRTBFileNode node(String id, String changeId, String dataId) {
        return fake(IRTBFileNode.class, null, "getId", id, "getChangeId", changeId, "getDataId", dataId, "getPath", id);
    }

    /** The remote or base variant of a node, as the remote tree makes it. */
    public static IResourceVariant variant(IRTBNode node) throws Exception {
        Method create = VariantUtils.class.getDeclaredMethod("create", IRTBNode.class);
        create.setAccessible(true);
        return (IResourceVariant) create.invoke(null, node);
    }

    /** A sync info of the kind given. */
    public static SyncInfo syncInfo(IResource local, IResourceVariant base, IResourceVariant remote, int kind) throws TeamException {
        SyncInfo info = new SyncInfo(local, base, remote, COMPARATOR) {
            @Override
            protected int calculateKind() {
                return kind;
            }
        };
        info.init();
        return info;
    }

    public static List<Object> list(Object... objects) {
        return Arrays.asList(objects);
    }
}
