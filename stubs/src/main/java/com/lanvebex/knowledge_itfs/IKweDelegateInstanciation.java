// Stand-in for the host platform's IKweDelegateInstanciation: a delegate the knowledge engine calls to create an object of a type.
package com.lanvebex.knowledge_itfs;

public interface IKweDelegateInstanciation {
    IKweInstance createNewObject(Object context, IKweInstance parent, String relation, String type, KweInstanciationContext instanciationContext);
}
