Window id=184 x=570 y=150 w=230 h=40 {
  ActionHandler3 id=1 x=0 y=0 w=44 h=40 text="选项1"
  ActionHandler3 id=2 x=46 y=0 w=44 h=40 text="选项2"
  ActionHandler3 id=3 x=92 y=0 w=44 h=40 text="选项3"
  ActionHandler3 id=4 x=138 y=0 w=44 h=40 text="更多"
  ActionHandler3 id=5 x=184 y=0 w=44 h=40 text="挂机"
}
