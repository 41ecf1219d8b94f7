Window id=36 x=-10 y=120 w=60 h=60 {
  ActionHandler3 id=1 x=0 y=0 w=60 h=60
}
