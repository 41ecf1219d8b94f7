Window id=15 x=250 y=150 w=300 h=180 {
  PanelNode id=1 x=20 y=20 w=260 h=60 {
    ActionHandler3 id=1 x=0 y=0 w=80 h=60 text="1"
    ActionHandler3 id=2 x=90 y=0 w=80 h=60 text="2"
    ActionHandler3 id=3 x=180 y=0 w=80 h=60 text="3"
  }
  PanelNode id=2 x=20 y=100 w=260 h=60 {
    ActionHandler3 id=4 x=0 y=0 w=80 h=60 text="4"
    ActionHandler3 id=5 x=90 y=0 w=80 h=60 text="5"
    ActionHandler3 id=6 x=180 y=0 w=80 h=60 text="6"
  }
}
