Window id=3 x=20 y=300 w=160 h=160 {
  ActionHandler3 id=1 x=0 y=0 w=160 h=160 color=#40808080
  ActionHandler3 id=2 x=50 y=50 w=60 h=60 color=#C0FFFFFF
}
