/*
 * Stand-in for the device's OpenGL ES driver (GL10), which Robolectric does not have. It hands out
 * texture names from glGenTextures and does nothing for every other GL call.
 */
package standin;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

public class DeviceGL10 implements InvocationHandler
    {
    private int iLastTextureName;

    public static GL10 create()
        {
        return (GL10)Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class}, new DeviceGL10());
        }

    /**
     * glGenTextures(n, textures, offset) fills in n new names; every other call does nothing.
     */
    @Override
    public Object invoke(Object aProxy, Method aMethod, Object[] aArgs)
        {
        if (aMethod.getName().equals("glGenTextures"))
            {
            int lCount=(Integer)aArgs[0];
            int lNames[]=(int[])aArgs[1];
            int lOffset=(Integer)aArgs[2];
            for (int i=0;i<lCount;i++)
                {
                lNames[lOffset+i]=++iLastTextureName;
                }
            }
        return null;
        }
    }
