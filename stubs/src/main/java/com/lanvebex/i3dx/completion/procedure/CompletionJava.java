// Stand-in for the host platform's CompletionJava: a completion procedure the host calls to widen a set of objects and relationships.
package com.lanvebex.i3dx.completion.procedure;

import java.util.List;

import matrix.db.Context;

public interface CompletionJava {
    List<String> main(Context context, List<String> busIds, List<String> relPhyids) throws Exception;
}
