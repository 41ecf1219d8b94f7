Window id=111 x=190 y=380 w=60 h=100 {
  ActionHandler3 id=1 x=0 y=0 w=60 h=44 text="角色"
  ActionHandler3 id=2 x=0 y=50 w=60 h=44 text="菜单"
}
