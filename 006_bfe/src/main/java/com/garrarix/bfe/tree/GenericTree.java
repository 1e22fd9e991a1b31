/*
 * Wraps an ITreeRepository, refreshing it once on construction and then passing root and
 * child-node lookups straight through to it.
 */
package com.garrarix.bfe.tree;

import java.util.Enumeration;

/**
 * The generic implemention of the tree.
 *
 */

public class GenericTree {
    private ITreeRepository myRepos;

    public GenericTree(ITreeRepository repo) {
      myRepos = repo;
      // Refresh runs before any lookup can reach the repository.
      myRepos.Refresh();
    }

    public Enumeration getChildNodes(String id) {
      return myRepos.getChildNodes(id);
    }

    public INode getRoot() {
      return myRepos.getRoot();
    }
}
