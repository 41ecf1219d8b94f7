Window id=71 x=100 y=110 w=600 h=96 {
  TextBox id=1 x=0 y=0 w=600 h=24 mode=2
  TextBox id=2 x=0 y=24 w=600 h=24 mode=2
  TextBox id=3 x=0 y=48 w=600 h=24 mode=2
  TextBox id=4 x=0 y=72 w=600 h=24 mode=2
}
