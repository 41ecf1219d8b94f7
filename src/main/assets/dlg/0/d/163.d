Window id=163 x=260 y=440 w=60 h=40 {
  ActionHandler3 id=12 x=0 y=0 w=60 h=40
}
